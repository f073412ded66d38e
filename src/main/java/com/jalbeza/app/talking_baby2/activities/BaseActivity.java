/*
 * Base class that handles ads and in-app billing for the app's activities. onCreate marks ad
 * requests as child-directed before creating the AdsManager, loads the stored premium flag, and
 * creates the BillingManager, which reports back through the listener methods here. Once billing
 * is ready, onBillingClientSetupFinished fetches product details and saves the price of the no-ads
 * product. The purchase and inventory callbacks turn on premium when that product is owned and
 * acknowledge purchases. The premium flag lives in Preferences and is read again on every resume.
 * Subclasses call setBannerPosition, which hides the banner for premium users, and enableAdmob to
 * load one.
 */
package com.jalbeza.app.talking_baby2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tellato.android.ads.AdsManager;
import com.tellato.android.common.tools.Tools;
import com.tellato.android.event_grabber.EventGrabber;
import com.jalbeza.app.talking_baby2.Const;
import com.jalbeza.app.talking_baby2.R;
import com.jalbeza.app.talking_baby2.helpers.Preferences;
import com.jalbeza.app.talking_baby2.iab.BillingManager;
import com.jalbeza.app.talking_baby2.tools.Analytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Arrays;
import java.util.List;

public abstract class BaseActivity extends Activity implements Const, BillingManager.BillingUpdatesListener {
	protected static final String SKU_no_ads_10 = "no_ads_10";
	protected static final String RC_INAPP_KEY = "talking_bob_inapp_key";
	protected static final long CacheExpire = 0;
	/**
	 * This is static, so it holds the result of the most recent banner load from any activity, not
	 * just this one.
	 */
	public static boolean isBannerLoaded = false;
	protected AdsManager adsManager;
	protected FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Product ids whose details are queried once billing setup finishes.
	 */
	protected String[] Premium_Keys = {SKU_no_ads_10};
	protected String Current_SKU = SKU_no_ads_10;
	public BillingManager billingManager;
	protected boolean isPremium;

	/**
	 * The dialog is shown only while the activity is not finishing; the message is logged either
	 * way.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		if(!isFinishing())
			bld.create().show();
	}

	void complain(String message) {
		Log.e(TAG, "Setup Payment Error: " + message);
		alert("Error: " + message);
	}

	public void consumeAllPurchases() {
		billingManager.consumeAllPurchases();
	}

	public void consumeAllPurchasesDebug() {
		billingManager.consumeAllPurchasesDebug();

	}

	/**
	 * Does nothing when relativeLayout is null. If loading fails, the listener logs the error
	 * code, hides the container and clears isBannerLoaded. When an ad arrives, it shows the
	 * container and sets the flag.
	 */
	protected void enableAdmob(final RelativeLayout relativeLayout, final boolean isTop) {
		if (relativeLayout != null) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {


					runOnUiThread(new Runnable() {
						public void run() {
							adsManager.loadAdmobBanner(BaseActivity.this, relativeLayout, new AdListener() {
								@Override
								public void onAdFailedToLoad(LoadAdError loadAdError) {
									super.onAdFailedToLoad(loadAdError);
									Log.d(AdsManager.class.getSimpleName(), "Admob banner failed to load: " + loadAdError.getCode());
									Analytics.logBannerErrorCode(loadAdError.getCode());
									relativeLayout.setVisibility(View.GONE);
									isBannerLoaded = false;

								}

								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									Analytics.logBannerLoaded();
									relativeLayout.setVisibility(View.VISIBLE);
									isBannerLoaded = true;

								}
							});
						}
					});
				}
			});
		}

	}

	protected boolean isGoogleServicesAvailable(Context c) {
		// Returns true only for ConnectionResult.SUCCESS; any other status gives false.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(c) == ConnectionResult.SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

	}

	@Override
	public void onBillingClientSetupFinished() {
		Log.d("Billing", "Billing setup finish");
		// Requests details, as in-app products, for every id in Premium_Keys.
		billingManager.querySkuDetailsAsync("inapp",
				Arrays.asList(Premium_Keys),
				new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult responseCode,
													 List<SkuDetails> skuDetailsList) {
						Log.d("Billing", "Response code: " + responseCode.getResponseCode());
						// A null list leaves the cached details and the saved price unchanged.
						if (skuDetailsList != null) {
							for (SkuDetails skuDetails : skuDetailsList) {
								// Each detail is stored in the manager's map under its product id,
								// so a repeated id replaces the earlier entry.
								billingManager.getSkuDetailsMap().put(skuDetails.getSku(), skuDetails);

								Log.d("Billing",
										"skuDetails: sku: " + skuDetails.getSku() + "price: " + skuDetails.getPrice());
								// contains matches substrings, so any product id that includes
								// no_ads_10 has its price saved. The saved value is the store's
								// formatted price text.
								if (skuDetails.getSku().contains(SKU_no_ads_10)) {
									Preferences.putString(BaseActivity.this, Preferences.Keys.SKU_noads_price, skuDetails.getPrice());
								}
							}
						}
					}
				});
	}

	@Override
	public void onConsumeFinished(Purchase purchase, BillingResult billingResult) {
		Log.d("Billing", "onConsumeFinished. Purchase: " + purchase.toString() + "; result: "
				+ billingResult.getResponseCode());
		billingResult.getResponseCode();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before AdsManager is created, so the child-directed tag is already in place when
		// this activity's ads are requested.
		MobileAds.setRequestConfiguration(
				MobileAds.getRequestConfiguration().toBuilder()
						.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
						.build());
		adsManager = new AdsManager(this, true);
		// Read before billing starts, so screens can use the saved status before any purchase
		// callback arrives.
		isPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);
		setupInAppPaymentNew();

	}

	@Override
	public void onDestroy() {
		adsManager.onDestroy(this);
		billingManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		adsManager.onPause(this);
		super.onPause();
	}

	@Override
	public void onPurchasesUpdated(List<Purchase> purchases, int BillingResult) {
		// Only the first product id of each purchase is checked.
		if (purchases != null) {
			for (Purchase purchase : purchases) {
				Log.d("Billing", "onPurchasesUpdated: " + purchase.getSkus().get(0));
				String sku = purchase.getSkus().get(0);
				// Owning the no-ads product sets premium in memory and in AdsManager every time.
				// The analytics event, the EventGrabber premium flag, the saved preference and the
				// toast happen only while the stored flag is still false, that is, the first time.
				if (sku.contains(SKU_no_ads_10)) {
					isPremium = true;
					adsManager.savePremium(this, true);

					if (!Preferences.getBoolean(this, Preferences.Keys.Premium, false)) {
						EventGrabber.getInstance().setPremiumUser(true);
						Analytics.logIABPurchase(this, sku);
						Preferences.putBoolean(this, Preferences.Keys.Premium, true);
						Toast.makeText(this, "no ads activated!", Toast.LENGTH_LONG).show();
					}


				} else {
					// Any other product is consumed, and it is acknowledged first if that has not
					// happened yet.
					if (!purchase.isAcknowledged()) {
						// If the token was not yet acknowledged, we will do that now.
						billingManager.acknowledgePurchaseAndConsume(purchase);
					} else {
						billingManager.consumeAsync(purchase);
					}
				}
				// Any purchase still unacknowledged at this point, including the no-ads one, is
				// acknowledged here.
				if (!purchase.isAcknowledged()) {
					// If the token was not yet acknowledged, we will do that now.
					billingManager.acknowledgePurchase(purchase);
				}
			}
		}

	}

	@Override
	public void onQueryInventoryCompleted(int billingResult, List<Purchase> purchasesList) {
		Log.d("Billing", "onQueryInventoryCompleted. resultCode: " + billingResult);
		// Handles owned purchases like onPurchasesUpdated but only looks for the no-ads product:
		// there is no consumption, no analytics and no EventGrabber flag. An empty list changes
		// nothing.
		for (Purchase purchase : purchasesList) {
			Log.d("Billing", "purchase owned: " + purchase.getSkus().get(0));
			if (purchase.getSkus().get(0).contains(SKU_no_ads_10)) {
				adsManager.savePremium(this, true);
				isPremium = true;
				if (!Preferences.getBoolean(this, Preferences.Keys.Premium, false)) {
					Preferences.putBoolean(this, Preferences.Keys.Premium, true);
					Toast.makeText(this, "no ads activated!", Toast.LENGTH_LONG).show();
				}
			}
			if (!purchase.isAcknowledged()) {
				// If the token was not yet acknowledged, we will do that now.
				billingManager.acknowledgePurchase(purchase);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		EventGrabber.getInstance().resume(this);
		// Read again here, so a purchase completed in another activity is reflected when this one
		// comes back.
		isPremium = Preferences.getBoolean(this, Preferences.Keys.Premium, false);

		adsManager.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Runs on the UI thread. The banner is hidden for a premium user or when Tools.isNetAvailable
	 * returns false. Otherwise it is aligned to the bottom or top edge, centred, and given the
	 * matching background and gravity.
	 */
	protected void setBannerPosition(final RelativeLayout banner, final boolean is_bottom) {
		runOnUiThread(() -> {
			if (!isPremium && Tools.isNetAvailable(this)) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				if (is_bottom) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

				banner.setLayoutParams(layoutParams);

				Resources res = getResources();
				Drawable background;
				if (is_bottom) {
					background = res.getDrawable(R.drawable.banner_background_bottom);
					banner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				} else {
					background = res.getDrawable(R.drawable.banner_background);
					banner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				}
				banner.setBackground(background);

			} else {
				banner.setVisibility(View.GONE);
			}
		});

	}

	protected void setupInAppPaymentNew() {
		// Passes the activity as both the context and the listener, so the billing callbacks above
		// arrive here.
		billingManager =
				new BillingManager(this, base64EncodedPublicKey, this);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);

		} catch (NullPointerException ex) {
			Log.e(TAG, "Failed to startActivityForResult..", ex);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " You don't have any browser to open web page", Toast.LENGTH_SHORT).show();
			FirebaseCrashlytics.getInstance().recordException(e);
		}

	}


}
