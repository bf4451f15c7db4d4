package app.sync.training

import u.a.r

class WayCompleteTask(private val owner:TrainingSession) :r.a{
    override fun a(realm: r) {
        owner.way?.setCompleted(true)
    }
}
