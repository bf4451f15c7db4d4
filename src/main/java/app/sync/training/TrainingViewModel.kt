/*
 * Android view model that fetches activities and activity tracks, exposing each request's outcome
 * through a fresh ResponseLiveData. Every call runs through answer, which fails non-2xx replies as
 * HttpException. It subscribes a response handler and an error callback that leads back to
 * reportError. The Api comes from a lazily built TrainingCache for the server URL resource.
 */
package app.sync.training

import android.app.Application
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import app.ErrorInfo
import app.ResponseLiveData
import app.cache.TrainingCache
import app.core.ApiResponse
import app.gpx.TrackPoint
import com.quarelor.R
import com.quarelor.data.TrainingActivity
import com.quarelor.rest.Api
import retrofit2.Response
import retrofit2.adapter.rxjava.HttpException
import rx.Observable
import rx.schedulers.Schedulers

class TrainingViewModel(application: Application): AndroidViewModel(application) {
    object TrainingCacheFactory : () -> TrainingCache {
        override fun invoke(): TrainingCache = TrainingCache()

    }
    /**
     * Built by the factory object on first access, so no cache exists before the first request.
     */
    val cache by lazy(TrainingCacheFactory)
    fun reportError(view: ResponseLiveData, t: Throwable) {
        // Stays -1 for any failure that is not an HTTP error.
        var code = -1
        if(t is HttpException) {

            code = t.code()
        }
        val text = t.message
        // Fills the current ErrorInfo, creating one when the live data is empty, then posts it
        // again so observers see the change.
        if(view.value==null)view.value = ErrorInfo()
        (view.value as ErrorInfo?)?.message = text
        (view.value as ErrorInfo?)?.code = code
        view.postValue(view.value)
        t.printStackTrace()
    }

    /** The activities of the Strava account behind [token], from the server. */
    fun getActivities(token: String): LiveData<ApiResponse<List<TrainingActivity>>> {
        val view = ResponseLiveData()
        // Subscribing starts the request at once; the returned live data is filled later on the
        // main thread by one of the two callbacks.
        answer(api().getActivities(token))
            .subscribe(ActivitiesResponseHandler<Any>(view), ErrorLogger<Any>(this, view))
        @Suppress("UNCHECKED_CAST")
        return view as LiveData<ApiResponse<List<TrainingActivity>>>
    }

    /** The track points of the activity [id], timed from [startTime] (Unix milliseconds). */
    fun getActivityTrack(token: String, id: Long, startTime: Long): LiveData<ApiResponse<List<TrackPoint>>> {
        val view = ResponseLiveData()
        answer(api().getActivity(token, id))
            .subscribe(StreamResponseHandler<Any>(view, startTime), ErrorReporter<Any>(this, view))
        @Suppress("UNCHECKED_CAST")
        return view as LiveData<ApiResponse<List<TrackPoint>>>
    }

    /**
     * Looks up the Api through the cache with the server_url string on every request.
     */
    private fun api(): Api = cache.api(getApplication<Application>().getString(R.string.server_url))

    /** Requests on the io thread, answers on the main thread; an answer that is not 2xx fails as HttpException. */
    private fun <T> answer(request: Observable<Response<T>>): Observable<Response<T>> = request
        .doOnNext { if (!it.isSuccessful) throw HttpException(it) }
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.from(ContextCompat.getMainExecutor(getApplication())))
}
