/*
 * Turns a stream response into TrackPoints and delivers them with the response headers to the live
 * data.
 */
package app.sync.training

import retrofit2.Response
import app.ResponseLiveData
import app.gpx.TrackPoint
import com.quarelor.data.response.StreamResponse
import com.quarelor.data.response.StreamResponseData

class StreamResponseHandler<T>(
    private val view: ResponseLiveData,
    private val startTime:Long): rx.functions.Action1<Any?>{

    override fun call(data: Any?) {
        val response = data as Response<*>
        // The time stream drives the list, giving one point per time entry with position, altitude
        // and heart rate taken at the same index. Each time value is multiplied by 1000 and added
        // to startTime, so startTime 1000 and t 5 give 6000. Missing values become 0, and missing
        // time data gives an empty list.
        val points = (response.body() as StreamResponse?)?.data?.let { streamData: StreamResponseData -> streamData.time?.data?.mapIndexed { i, t ->
            TrackPoint(
                time = startTime + (t * 1000),
                latitude = streamData.latlng?.data?.getOrNull(i)?.getOrNull(0) ?: 0.0,
                longitude = streamData.latlng?.data?.getOrNull(i)?.getOrNull(1) ?: 0.0,
                elevation = streamData.altitude?.data?.getOrNull(i) ?: 0.0,
                hr = streamData.heartRate?.data?.getOrNull(i) ?: 0,

            )
        } ?: listOf() }
        view.onDataLoaded(points,response.headers())
    }
}
