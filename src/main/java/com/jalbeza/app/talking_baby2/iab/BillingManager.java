/*
 * The constructor builds the client, with this object as its purchase listener, and connects at
 * once. On a successful setup it notifies the listener and then queries the owned in-app
 * purchases. Every later request goes through executeServiceRequest: the request runs at once
 * while isServiceConnected is true, and otherwise the client reconnects first and runs it from the
 * setup callback. SKU details fetched for a purchase are cached in skuDetailsMap. Results arrive
 * on BillingClient callbacks and are forwarded to the BillingUpdatesListener. destroy() ends the
 * connection and nulls the client, so no request may follow it.
 */
package com.jalbeza.app.talking_baby2.iab;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps the Play BillingClient for the activities: connects, then reports
 * onBillingClientSetupFinished and the owned purchases; starts purchase flows and reports their
 * result to onPurchasesUpdated; consumes and acknowledges purchases.
 */
public class BillingManager implements PurchasesUpdatedListener {
	private static final String TAG = "BillingManager";

	public interface BillingUpdatesListener {
		void onBillingClientSetupFinished();

		void onConsumeFinished(Purchase purchase, BillingResult billingResult);

		void onPurchasesUpdated(List<Purchase> purchases, int resultCode);

		void onQueryInventoryCompleted(int resultCode, List<Purchase> purchases);
	}

	private final Activity activity;
	private final BillingUpdatesListener listener;
	/**
	 * Filled only by initiatePurchaseFlow's query callback. getSkuDetailsMap hands out this same
	 * map, not a copy.
	 */
	private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
	private BillingClient billingClient;
	/**
	 * Set in the setup callback and cleared on disconnect. executeServiceRequest uses it to decide
	 * whether to reconnect before running a request.
	 */
	private boolean isServiceConnected;

	public BillingManager(Activity activity, String base64PublicKey, BillingUpdatesListener listener) {
		this.activity = activity;
		this.listener = listener;
		// The billing library requires enablePendingPurchases before build(), or build() throws.
		billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		startServiceConnection(() -> {
			listener.onBillingClientSetupFinished();
			queryPurchases();
		});
	}

	private void startServiceConnection(Runnable executeOnSuccess) {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				Log.d(TAG, "Setup finished. Response code: " + billingResult.getResponseCode());
				// On any response code other than OK, the runnable is not run and
				// isServiceConnected stays as it was; the next request attempts a fresh
				// connection.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					isServiceConnected = true;
					executeOnSuccess.run();
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// After a disconnect, the next executeServiceRequest reconnects before it runs its
				// request.
				isServiceConnected = false;
			}
		});
	}

	private void executeServiceRequest(Runnable request) {
		// Each request made while disconnected starts its own connection and carries its own
		// runnable to run on success.
		if (isServiceConnected)
			request.run();
		else
			startServiceConnection(request);
	}

	public void queryPurchases() {
		// The response code and the list go to onQueryInventoryCompleted as they are, whether the
		// query succeeded or not.
		executeServiceRequest(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
				(billingResult, purchases) -> listener.onQueryInventoryCompleted(billingResult.getResponseCode(), purchases)));
	}

	public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener responseListener) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
		executeServiceRequest(() -> billingClient.querySkuDetailsAsync(params, responseListener));
	}

	public Map<String, SkuDetails> getSkuDetailsMap() {
		return skuDetailsMap;
	}

	/**
	 * Worked example: the first tap for a SKU finds no cache entry, so it queries that one SKU,
	 * caches each returned entry and launches the flow for the match. A second tap finds the entry
	 * and launches at once.
	 */
	public void initiatePurchaseFlow(String sku, String skuType) {
		SkuDetails skuDetails = skuDetailsMap.get(sku);
		if (skuDetails != null) {
			launchBillingFlow(skuDetails);
			return;
		}
		querySkuDetailsAsync(skuType, Collections.singletonList(sku), (billingResult, list) -> {
			// A null list launches nothing and reports nothing to the listener.
			if (list != null) {
				for (SkuDetails details : list) {
					skuDetailsMap.put(details.getSku(), details);
					if (details.getSku().equals(sku))
						launchBillingFlow(details);
				}
			}
		});
	}

	private void launchBillingFlow(SkuDetails skuDetails) {
		BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
		// Also routed through executeServiceRequest, because the connection may have dropped
		// between the details query and the launch.
		executeServiceRequest(() -> billingClient.launchBillingFlow(activity, params));
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		Log.d(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode());
		// Both purchases and cancellations arrive here, and the response code tells them apart.
		// The purchases list can be null when nothing was bought.
		listener.onPurchasesUpdated(purchases, billingResult.getResponseCode());
	}

	public void consumeAsync(Purchase purchase) {
		ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		executeServiceRequest(() -> billingClient.consumeAsync(params,
				(billingResult, purchaseToken) -> listener.onConsumeFinished(purchase, billingResult)));
	}

	public void acknowledgePurchase(Purchase purchase) {
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		executeServiceRequest(() -> billingClient.acknowledgePurchase(params,
				billingResult -> Log.d(TAG, "Acknowledged: " + billingResult.getResponseCode())));
	}

	public void acknowledgePurchaseAndConsume(Purchase purchase) {
		AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		// The consume starts only from the acknowledge callback, and it runs whatever response
		// code that callback reports.
		executeServiceRequest(() -> billingClient.acknowledgePurchase(params, billingResult -> consumeAsync(purchase)));
	}

	/**
	 * Consumes every owned purchase, so each product can be bought again.
	 */
	public void consumeAllPurchases() {
		executeServiceRequest(() -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
			// Each purchase gets its own consume request, so onConsumeFinished fires once per
			// purchase.
			for (Purchase purchase : purchases)
				consumeAsync(purchase);
		}));
	}

	public void consumeAllPurchasesDebug() {
		Log.d(TAG, "Consuming all purchases");
		consumeAllPurchases();
	}

	public void destroy() {
		// endConnection is called only while the client is ready, but the reference is dropped in
		// every case.
		if (billingClient != null && billingClient.isReady())
			billingClient.endConnection();
		billingClient = null;
	}
}
