package app.map.overlay

import app.sync.training.Status
import com.quarelor.ui.fragment.MainFragment

class MainStatusObserver<T>(private val mainFragment: MainFragment) : t.p.o<T> {
    override fun a(status: T) {
        MainFragment.updateControlsForStage(mainFragment, status as Status)
    }
}
