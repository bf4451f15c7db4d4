/*
 * When the scalable map image finishes loading, binds the fragment's control adapter to the map
 * view with the default scale; controlAdapter must be set by then, or the !! throws.
 */
package app.map.overlay

import app.ViewIds
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.quarelor.ui.fragment.RecognizeMapFragment
import com.quarelor.ui.view.map.CirclesMapView

class SubsamplingReadyListener(private val fragment: RecognizeMapFragment) :
    SubsamplingScaleImageView.DefaultOnImageEventListener() {
    override fun onReady() {
        (fragment.findCachedViewById(ViewIds.subSamplingView) as CirclesMapView)
            .setAdapter(fragment.controlAdapter!!, fragment.getDefaultScale())
    }
}
