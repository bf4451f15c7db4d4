package app.sync.training

import com.quarelor.data.Split
import u.a.c0
import u.a.r

class SplitCleaner(private val owner:TrainingSession) : r.a {
    override fun a(realm: r) {
        owner.way?.setSplitCount(owner.splits().filter { s->!s.isExcluded() }.size)
        if(owner.splits().isEmpty()&&owner.way!=null){
            realm.a()
            c0(realm, Split::class.java).a("wayId",owner.way?.getTime()).b().forEach { it.T() }
        }
    }
}
