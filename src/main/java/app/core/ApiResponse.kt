package app.core

import okhttp3.Headers

/** A server answer: the HTTP code, an error message, the data and the headers (the rate limits). */
open class ApiResponse<T>(
    var code: Int = 0,
    var message: String? = null,
    var data: T? = null,
    var headers: Headers? = null,
)
