// Stand-in for Google Play Billing (billing 4.x): an owned in-app product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {
	public @interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String sku;
	private final String purchaseToken;
	private final boolean acknowledged;

	Purchase(String sku, String purchaseToken, boolean acknowledged) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		this.acknowledged = acknowledged;
	}

	public ArrayList<String> getSkus() {
		return new ArrayList<>(Collections.singletonList(sku));
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public int getPurchaseState() {
		// Always PURCHASED here, while a real purchase can also be PENDING.
		return PurchaseState.PURCHASED;
	}

	@Override
	public String toString() {
		return "Purchase. Json: {\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken
				+ "\",\"acknowledged\":" + acknowledged + "}";
	}
}
