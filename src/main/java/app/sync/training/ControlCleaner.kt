package app.sync.training

import com.quarelor.data.Control
import u.a.c0
import u.a.r

class ControlCleaner(private val owner:TrainingSession, private val controls: List<Control>) : r.a{
    override fun a(realm: r) {
        owner.way?.setControlCount(owner.controls().size)
        if(controls.isEmpty()&&owner.way!=null) {
            realm.a()
            c0(realm, Control::class.java).a("wayId",owner.way?.getTime()).b().forEach { it.T() }
        }
    }
}
