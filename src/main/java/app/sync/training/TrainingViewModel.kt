package app.sync.training

import app.ErrorInfo
import app.TrainingView
import app.cache.TrainingCache
import t.p.t_2

class TrainingViewModel(): t_2() {
    object TrainingCacheFactory : () -> TrainingCache {
        override fun invoke(): TrainingCache = TrainingCache()

    }
    val cache by lazy(TrainingCacheFactory)
    fun reportError(view: TrainingView, t: Throwable) {
        var code = -1
        var text:String? = null
        if(t is a0.l0.a.d) {

            code = t.e
        }
        text = t.message
        if(view.d()==null)view.i(ErrorInfo())
        (view.d() as ErrorInfo?)?.message = text
        (view.d() as ErrorInfo?)?.code = code
        view.j(view.d())
        t.printStackTrace()
    }

}
