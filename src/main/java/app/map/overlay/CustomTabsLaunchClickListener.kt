/*
 * Handles a click by building a Custom Tab from the Strava fragment's builder and opening the
 * given URI in the fragment's activity.
 */
package app.map.overlay

import android.net.Uri
import android.view.View
import com.quarelor.ui.fragment.StravaFragment

class CustomTabsLaunchClickListener(private val stravaFragment: StravaFragment, private val uri: Uri) : View.OnClickListener {
    override fun onClick(v: View) {
        stravaFragment.customTabsBuilder.value.build().launchUrl(stravaFragment.requireActivity(), uri)
    }
}
