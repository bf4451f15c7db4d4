package app.core.ui.screen

import androidx.lifecycle.Observer
import app.core.ApiResponse
import app.gpx.TrackPoint
import com.quarelor.ui.fragment.StravaFragment

/** Receives the track points of the Strava activity tapped and hands them to [StravaFragment.importTrack]. */
class ActivityTrackObserver(private val fragment: StravaFragment) : Observer<ApiResponse<List<TrackPoint>>> {

    /**
     * An answer may carry a message, data or both; each one present is handled, the error first.
     */
    override fun onChanged(response: ApiResponse<List<TrackPoint>>) {
        fragment.setProgressVisible(false)
        response.message?.let { fragment.showErrorDialog(it) }
        response.data?.let { StravaFragment.importTrack(fragment, it) }
    }
}
