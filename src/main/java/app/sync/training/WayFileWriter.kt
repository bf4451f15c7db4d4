package app.sync.training

import u.a.r
import java.io.File

class WayFileWriter(private val owner:TrainingSession,private val name:String,private val file: File) : r.a{
    override fun a(realm: r) {
        owner.way?.setName(name)
        owner.way?.setFilePath(file.absolutePath)
        realm.h(owner.way!!)
    }
}
