/*
 * Reports an ad tap on construction: it takes the ad's click request or builds one for the running
 * package, then fires the call on an io thread without waiting.
 */
package com.tellato.android.crosspromo;

import android.content.Context;

import com.tellato.android.common.tools.CMLog;
import com.jalbeza.crosspromo.dto.AppClickRequest;
import com.jalbeza.crosspromo.dto.LinkedAd;

import io.reactivex.schedulers.Schedulers;

/**
 * Reports a tap on a cross-promoted app: creating it posts the ad's click request as JSON to
 * POST {base URL}click in the background. A failed report is only logged.
 */
public class ClickAdsRx {

    private static final String TAG = "ClickAdsRx";

    public ClickAdsRx(Context context, LinkedAd linkedAd) {
        AppClickRequest request = linkedAd.getAppClickRequest();
        if (request == null) {
            // Ads parsed from JSON carry no request of their own; it is built as the LinkedAd
            // constructor builds it.
            request = clickRequestFor(linkedAd, context.getPackageName());
        }
        // request is reassigned above, so it cannot be captured by the lambda; its name is copied
        // into a final local instead.
        final String clicked = request.getClickedAppName();
        // The subscription is not kept, so the report cannot be cancelled and may finish after the
        // caller is gone.
        DownloadAdsRx.createService()
                .click(request)
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> CMLog.d(TAG, "Click reported: " + clicked),
                        error -> CMLog.w(TAG, "Click report failed: " + error));
    }

    /**
     * The click request for an ad shown in the app currentAppName: the clicked app is the ad's
     * name, with the ad's key and image.
     */
    static AppClickRequest clickRequestFor(LinkedAd linkedAd, String currentAppName) {
        // DownloadAdsRx.prepare builds requests through this too, so downloaded ads and ads
        // without a request get the same fields.
        AppClickRequest request = new AppClickRequest();
        request.setClickedAppName(linkedAd.getName());
        request.setCrossPromoKeyString(linkedAd.getKey());
        request.setAlternativeImage(linkedAd.getImgResource());
        request.setAppName(currentAppName);
        return request;
    }
}
