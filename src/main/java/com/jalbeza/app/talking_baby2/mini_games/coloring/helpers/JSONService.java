/*
 * Retrofit service with one GET call, resolved against the client's base URL, whose JSON array
 * body is converted into a list of NewContentData.
 */
package com.jalbeza.app.talking_baby2.mini_games.coloring.helpers;

import com.jalbeza.app.talking_baby2.mini_games.coloring.data.NewContentData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface JSONService {
    @GET("talking.coloring-mini/")
    Call<List<NewContentData>> getJson();
}
