/*
 * Realm transaction setting the session's way name; skipped when no way exists.
 */
package app.sync.training

import io.realm.Realm

class WayNameSetter(private val owner:TrainingSession,private val name:String) :Realm.Transaction{
    override fun execute(realm: Realm) {
        owner.way?.setName(name)
    }
}
