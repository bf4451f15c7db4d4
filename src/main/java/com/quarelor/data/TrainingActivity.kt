package com.quarelor.data

import com.google.gson.annotations.SerializedName

/** An activity of the Strava account, as the server lists it (activity/all.php). */
class TrainingActivity(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("name") val title: String = "",
    @SerializedName("distance") val distance: Float = 0f,
    @SerializedName("average_speed") val speed: Float = 0f,
    @SerializedName("elapsed_time") val duration: Int = 0,
    @SerializedName("start_date") val startDate: String = "",
)
