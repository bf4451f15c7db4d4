/*
 * Retrofit endpoints that return RxJava observables of raw responses; both pass the token as a
 * query parameter, and the single-activity call also sends the activity id.
 */
package com.quarelor.rest

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

import com.quarelor.data.response.ActivitiesResponse
import com.quarelor.data.response.StreamResponse

interface Api {

    @GET("activity/all.php")
    fun getActivities(@Query("token") token: String): Observable<Response<ActivitiesResponse>>

    @GET("activity/one.php")
    fun getActivity(@Query("token") token: String, @Query("id") id: Long): Observable<Response<StreamResponse>>
}
