/*
 * Rx error callback forwarding each Throwable to TrainingViewModel.reportError with its live data.
 */
package app.sync.training

import app.ResponseLiveData

class ErrorLogger<T>(private val viewModel: TrainingViewModel, private val view: ResponseLiveData):rx.functions.Action1<Throwable>{

    override fun call(t: Throwable) {
        viewModel.reportError(view,t)

    }
}
