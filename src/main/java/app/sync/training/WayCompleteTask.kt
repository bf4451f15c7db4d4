/*
 * Realm transaction marking the session's way completed; does nothing without a way.
 */
package app.sync.training

import io.realm.Realm

class WayCompleteTask(private val owner:TrainingSession) :Realm.Transaction{
    override fun execute(realm: Realm) {
        owner.way?.setCompleted(true)
    }
}
