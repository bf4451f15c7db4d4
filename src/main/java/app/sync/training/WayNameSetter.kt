package app.sync.training

import u.a.r

class WayNameSetter(private val owner:TrainingSession,private val name:String) :r.a{
    override fun a(realm: r) {
        owner.way?.setFilePath(name)
    }
}
