package app.sync.training

import app.TrainingView

class ErrorLogger<T>(private val viewModel: TrainingViewModel, private val view: TrainingView):b0.n.b<Any?>{

    override fun a(t: Any?) {
        viewModel.reportError(view,t as Throwable)

    }
}
