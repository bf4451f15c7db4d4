package app.sync.training

import retrofit2.Response
import app.TrainingView
import app.gpx.TrackPoint
import com.quarelor.data.response.StreamResponse
import com.quarelor.data.response.StreamResponseData

class StreamResponseHandler<T>(
    private val view: TrainingView,
    private val startTime:Long): rx.functions.Action1<Any?>{

    override fun call(data: Any?) {
        val response = data as Response<*>
        val tracks = (response.body() as StreamResponse?)?.data?.let { streamData: StreamResponseData -> streamData.time?.data?.mapIndexed { i, t ->
            TrackPoint(
                time = startTime + ((t.toInt())* 1000),
                latitude = (streamData.latlng?.data?.getOrNull(i) as List<Double?>?)?.getOrNull(0) ?: 0.0,
                longitude = (streamData.latlng?.data?.getOrNull(i) as List<Double?>?)?.getOrNull(1) ?: 0.0,
                elevation = (streamData.altitude?.data?.getOrNull(i) as Double?) ?: 0.0,
                hr = (streamData.heartRate?.data?.getOrNull(i) as Int?) ?: 0,

            )
        } ?: listOf() }
        view.onDataLoaded(tracks,response.headers())
    }
}
