/*
 * Builds the server Api on first use and keeps that instance.
 */
package app.cache

import com.quarelor.rest.Api
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/** Holds the server's Api, built once (Retrofit, RxJava 1, Gson). */
class TrainingCache {

    private var api: Api? = null

    /**
     * Once api is set, later baseUrl arguments are ignored, so a different server needs a new
     * TrainingCache.
     */
    fun api(baseUrl: String): Api = api ?: Retrofit.Builder()
        .baseUrl(baseUrl)
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Api::class.java)
        .also { api = it }
}
