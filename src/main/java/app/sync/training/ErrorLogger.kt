package app.sync.training

import app.TrainingView

class ErrorLogger<T>(private val viewModel: TrainingViewModel, private val view: TrainingView):rx.functions.Action1<Throwable>{

    override fun call(t: Throwable) {
        viewModel.reportError(view,t)

    }
}
