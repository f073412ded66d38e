package com.tellato.gallery_library.service;

import com.tellato.gallery_library.data.FirebasePaintingData;
import com.tellato.gallery_library.data.SingleValueData;

import io.reactivex.l_2;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface FireBaseLogicService {

	@GET
	l_2<FirebasePaintingData[]> getPaintings(@Url String url);

	/**
	 * The response body must map onto SingleValueData through the Gson converter, and the result
	 * is delivered as an RxJava 2 stream.
	 */
	@GET
	l_2<SingleValueData> getSingleValue(@Url String url);

}
