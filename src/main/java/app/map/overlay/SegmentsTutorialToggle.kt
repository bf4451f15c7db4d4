package app.map.overlay

import com.quarelor.ui.fragment.MainFragment

class SegmentsTutorialToggle(private val mainFragment: MainFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        t.t.d.a(mainFragment.context).edit().putBoolean("KEY_SEGMENTS_TUTORIAL", value).apply()
    }
}
