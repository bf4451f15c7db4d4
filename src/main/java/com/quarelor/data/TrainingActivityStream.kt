package com.quarelor.data

import com.google.gson.annotations.SerializedName

/** One stream of an activity (activity/one.php): its values, one per recorded point. */
class TrainingActivityStream<T>(@SerializedName("data") val data: List<T>? = null)
