/*
 * Gson maps JSON keys onto nullable per-metric sample streams, so any key missing from the payload
 * leaves its field null.
 */
package com.quarelor.data.response

import com.quarelor.data.TrainingActivityStream

import com.google.gson.annotations.SerializedName

class StreamResponseData {

    @SerializedName("message") var message: String? = null
    /**
     * Each position sample is a list of doubles.
     */
    @SerializedName("latlng") var latlng: TrainingActivityStream<List<Double>>? = null
    @SerializedName("altitude") var altitude: TrainingActivityStream<Double>? = null
    @SerializedName("time") var time: TrainingActivityStream<Int>? = null
    @SerializedName("heartrate") var heartRate: TrainingActivityStream<Int>? = null
}
