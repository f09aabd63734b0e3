/*
 * Declares one endpoint, GET /search, which sends searchString and page as query parameters and
 * emits the decoded list of strings as an Observable.
 */
package com.teltaza.moviemapp.moviemapp.rest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CinemappServerRest {
    @GET("/search")
    Observable<List<String>> search(@Query("searchString") String searchString, @Query("page") int page);
}
