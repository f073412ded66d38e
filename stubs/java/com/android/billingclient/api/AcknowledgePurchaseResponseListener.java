// Stand-in for Google Play Billing (billing 4.x): told the result of an acknowledge.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
