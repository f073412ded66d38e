/*
 * Builds Retrofit clients for any service interface. Each call to createService assembles a new
 * OkHttp client with read and connect timeouts, in milliseconds, taken from Const. It adds a
 * pass-through interceptor and a logging interceptor, then wraps the client in Retrofit with Gson
 * parsing and RxJava 2 call adapters.
 */
package com.tellato.gallery_library.service;

import com.tellato.gallery_library.Const;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceGenerator implements Const {

	/**
	 * The constructor is private, so the class is used only through its static method.
	 */
	private ServiceGenerator() {}

	public static <S> S createService(Class<S> serviceClass, String baseUrl) {
		OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
		httpClient.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
		httpClient.connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS);

		HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
		// At level NONE, the logging interceptor is attached but writes nothing.
		logging.setLevel(HttpLoggingInterceptor.Level.NONE);

		httpClient.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Interceptor.Chain chain) throws IOException {
				// Copies the request unchanged, keeping its method and body, and passes it on.
				Request original = chain.request();
				// Rebuild the request with its original method and body
				Request.Builder requestBuilder = original.newBuilder()
						.method(original.method(), original.body());
				Request request = requestBuilder.build();
				return chain.proceed(request);
			}
		}).addInterceptor(logging);

		OkHttpClient client = httpClient.build();

		// Retrofit rejects a base URL whose path does not end in a slash. A method given an
		// absolute @Url uses that URL in place of the base.
		Retrofit retrofit = new Retrofit.Builder()
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.baseUrl(baseUrl)
				.client(client)
				.build();
		return retrofit.create(serviceClass);
	}


}
