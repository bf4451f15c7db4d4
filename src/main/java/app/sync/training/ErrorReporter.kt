package app.sync.training

import app.TrainingView

class ErrorReporter<T>(private val viewModel: TrainingViewModel, private val view: TrainingView):rx.functions.Action1<Throwable>{

    override fun call(t: Throwable) {
        viewModel.reportError(view,t)
    }
}
