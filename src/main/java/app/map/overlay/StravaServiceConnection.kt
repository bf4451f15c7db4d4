package app.map.overlay

import android.content.ComponentName
import com.quarelor.ui.fragment.StravaFragment

class StravaServiceConnection(private val stravaFragment: StravaFragment) : t.d.b.k() {
    override fun onServiceDisconnected(componentName: ComponentName?) {}
}
