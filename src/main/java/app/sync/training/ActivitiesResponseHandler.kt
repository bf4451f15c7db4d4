package app.sync.training

import a0.e0
import com.quarelor.data.response.ActivitiesResponse
import app.TrainingView

class ActivitiesResponseHandler<T>(
    private val view: TrainingView
):b0.n.b<Any?>{

    override fun a(t: Any?) {
        val response = t as e0<*>
        view.onDataLoaded((response.b as ActivitiesResponse?)?.data, response.a.j_3)
    }
}
