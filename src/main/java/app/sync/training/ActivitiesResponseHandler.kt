/*
 * Casts each emitted item to a Retrofit Response and passes its activities data plus headers to
 * the live data.
 */
package app.sync.training

import retrofit2.Response
import com.quarelor.data.response.ActivitiesResponse
import app.ResponseLiveData

class ActivitiesResponseHandler<T>(
    private val view: ResponseLiveData
):rx.functions.Action1<Any?>{

    override fun call(t: Any?) {
        val response = t as Response<*>
        // A missing body gives null data, not an error.
        view.onDataLoaded((response.body() as ActivitiesResponse?)?.data, response.headers())
    }
}
