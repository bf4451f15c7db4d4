/*
 * Gson-mapped envelope pairing an optional message with an optional typed payload.
 */
package com.quarelor.data.response

import com.google.gson.annotations.SerializedName

open class BaseResponse<T>(
    @SerializedName("message") val message: String? = null,
    @SerializedName("data") val data: T? = null
)
