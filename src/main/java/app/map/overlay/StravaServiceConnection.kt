/*
 * Stores the connected Custom Tabs client on the Strava fragment, and also stores the new session
 * when newSession returns one. A null session leaves the previous one in place. Disconnection is
 * ignored, so the fragment keeps the old client.
 */
package app.map.overlay

import android.content.ComponentName
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.quarelor.ui.fragment.StravaFragment

class StravaServiceConnection(private val stravaFragment: StravaFragment) : CustomTabsServiceConnection() {
    override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
        stravaFragment.customTabsClient = client
        client.newSession(null)?.let { stravaFragment.customTabsSession = it }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {}
}
