package app

import app.core.ApiResponse

/** A failed request: the error's message and the HTTP code (-1 when there was no answer). */
class ErrorInfo(message: String? = null, code: Int = -1) : ApiResponse<Nothing>(code, message)
