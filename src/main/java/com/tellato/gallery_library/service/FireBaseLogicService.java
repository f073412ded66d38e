/*
 * Retrofit endpoints that each take a full request URL per call and emit the parsed response body
 * as an RxJava Observable.
 */
package com.tellato.gallery_library.service;

import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.SingleValueData;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FireBaseLogicService {

	@GET
	Observable<FirebasePaintingData[]> getPaintings(@Url String url);

	@GET
	Observable<SingleValueData> getSingleValue(@Url String url);

}
