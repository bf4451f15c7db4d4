/*
 * Forwards each observed status to the main fragment's control update. A value that is not a
 * TrainingSession.Stage fails the cast at runtime.
 */
package app.map.overlay

import androidx.lifecycle.Observer
import app.sync.training.TrainingSession
import com.quarelor.ui.fragment.MainFragment

class MainStatusObserver<T>(private val mainFragment: MainFragment) : Observer<T> {
    override fun onChanged(status: T) {
        MainFragment.updateControlsForStage(mainFragment, status as TrainingSession.Stage)
    }
}
