/*
 * Realm transaction that counts the session's non-excluded splits onto its way and deletes that
 * way's stored Splits when the session has none.
 */
package app.sync.training

import com.quarelor.data.Split
import io.realm.Realm

class SplitCleaner(private val owner:TrainingSession) : Realm.Transaction {
    override fun execute(realm: Realm) {
        owner.way?.setSplitCount(owner.splits().filter { s->!s.isExcluded() }.size)
        if(owner.splits().isEmpty()&&owner.way!=null){
            realm.where(Split::class.java).equalTo("wayId",owner.way?.getId()).findAll().forEach { it.deleteFromRealm() }
        }
    }
}
