// Stand-in for Google Play Billing (billing 4.x): told the result of a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
