/*
 * Realm transaction that names the session's way and stores the file's absolute path. It then
 * copies or updates the way in Realm, which needs a way to exist.
 */
package app.sync.training

import io.realm.Realm
import java.io.File

class WayFileWriter(private val owner:TrainingSession,private val name:String,private val file: File) : Realm.Transaction{
    override fun execute(realm: Realm) {
        owner.way?.setName(name)
        owner.way?.setFilePath(file.absolutePath)
        realm.copyToRealmOrUpdate(owner.way!!)
    }
}
