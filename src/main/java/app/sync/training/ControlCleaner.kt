/*
 * Realm transaction that records the session's control count on its way and clears that way's
 * stored Controls.
 */
package app.sync.training

import com.quarelor.data.Control
import io.realm.Realm

class ControlCleaner(private val owner:TrainingSession, private val controls: List<Control>) : Realm.Transaction{
    override fun execute(realm: Realm) {
        // The count comes from owner.controls(), not the constructor list.
        owner.way?.setControlsCount(owner.controls().size)
        // Only an empty passed list triggers the delete of every Control with this way id.
        if(controls.isEmpty()&&owner.way!=null) {
            realm.where(Control::class.java).equalTo("wayId",owner.way?.getId()).findAll().forEach { it.deleteFromRealm() }
        }
    }
}
