package com.tellato.gallery_library.service;

import com.tellato.gallery_library.Const;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import t3.b0_2;
import t3.d0_2;
import t3.f0_2;
import t3.y_2;

public class ServiceGenerator implements Const {

	private ServiceGenerator() {}

	/**
	 * Builds a new HTTP client and Retrofit instance on every call, so callers should keep the
	 * returned service rather than calling this again per request. The baseUrl must be a valid
	 * absolute URL, or Retrofit rejects it when building.
	 */
	public static <S> S createService(Class<S> serviceClass, String baseUrl) {
		b0_2.a_2 httpClient = new b0_2.a_2();
		// Both timeouts come from Const and are read as milliseconds, so a value of 30000 means 30
		// seconds.
		httpClient.J(READ_TIMEOUT, TimeUnit.MILLISECONDS);
		httpClient.e(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

		h4.a_2 logging = new h4.a_2();
		// Logging is set to NONE, so the interceptor is attached but writes nothing. Raise the
		// level here to see traffic.
		logging.c(h4.a_2.a_3.NONE);

		// This interceptor copies the request unchanged and passes it on; it is the place to add
		// headers to every call.
		httpClient.a(new y_2() {
			@Override
			public f0_2 intercept(y_2.a_2 chain) throws IOException {
				d0_2 original = chain.request();
				// Rebuild the request with its original method and body
				d0_2.a_2 requestBuilder = original.i()
						.f(original.h(), original.a());
				d0_2 request = requestBuilder.b();
				return chain.a(request);
			}
		}).a(logging);

		b0_2 client = httpClient.b();

		// The Gson converter and the RxJava 2 adapter must both be present, or interfaces that
		// return Rx types with JSON bodies fail to be created.
		Retrofit retrofit = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(baseUrl)
				.client(client)
				.build();
		return retrofit.create(serviceClass);
	}


}
