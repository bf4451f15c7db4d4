package app

import androidx.lifecycle.MutableLiveData
import app.core.ApiResponse
import okhttp3.Headers

/** The answer of one server request, as the response handlers deliver it (an ApiResponse, or an ErrorInfo). */
class ResponseLiveData : MutableLiveData<ApiResponse<*>>() {

    /**
     * Callable from any thread; the answer counts as a success, with code 200 and no message.
     */
    fun onDataLoaded(data: Any?, headers: Headers) {
        postValue(ApiResponse(200, null, data, headers))
    }
}
