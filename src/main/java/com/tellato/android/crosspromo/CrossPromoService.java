package com.tellato.android.crosspromo;

import com.jalbeza.crosspromo.dto.AppClickRequest;
import com.jalbeza.crosspromo.dto.LinkedAd;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The cross-promotion server, relative to DownloadAdsRx's base URL.
 */
interface CrossPromoService {

    /**
     * The ads of one location as a JSON array of LinkedAd objects, for example
     * [{"title":"Talking Cat","link":"market://details?id=...","imgResource":"https://.../cat.png",
     * "name":"talking_cat","key":"cat-launcher"}].
     */
    @GET("ads/{location}")
    Single<List<LinkedAd>> getAds(@Path("location") String location);

    /**
     * Reports a tap on an ad. The response body is ignored.
     */
    @POST("click")
    Completable click(@Body AppClickRequest request);
}
