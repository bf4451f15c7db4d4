/*
 * Lists training activities fetched with a token kept in the default SharedPreferences, and
 * imports an activity's track as a GPX file into the activity-scoped TrainingSession. A
 * StravaAuthEvent arrives on EventBus, which is registered only between onStart and onStop. Its
 * intent URI carries the token, and onAuthorized stores it and calls loadActivities.
 * loadActivities observes TrainingViewModel.getActivities through activitiesResponseObserver,
 * which fills the adapter, handles a 404 by showing the login layout and dropping the token, and
 * shows rate-limit headers. loadActivity requests one activity's track and hands the result to an
 * ActivityTrackObserver. importTrack writes a point list to a file, gives it to TrainingSession
 * and navigates up.
 */
package com.quarelor.ui.fragment

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import app.core.ApiResponse
import app.ViewIds
import app.gpx.GpxCodec
import app.sync.training.TrainingSession
import app.sync.training.TrainingViewModel
import app.ui.adapter.TrainingActivityListAdapter
import app.core.ui.screen.ActivityTrackObserver
import com.quarelor.R
import com.quarelor.data.StravaAuthEvent
import com.quarelor.data.TrainingActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import androidx.navigation.fragment.NavHostFragment
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import okhttp3.Headers

open class StravaFragment : BaseFragment() {

    /**
     * The store comes from the owner that FragmentSupplier returns, which is this fragment, so
     * this TrainingViewModel is scoped to the fragment and built by the fragment's own default
     * factory.
     */
    val stravaViewModel: Lazy<TrainingViewModel> =
        ViewModelLazy(TrainingViewModel::class, StoreOwnerSupplier(1, FragmentSupplier(this)), { defaultViewModelProviderFactory })
    /**
     * Mode 0 resolves to the activity's store and FactorySupplier to the activity's factory, so
     * this is the same TrainingSession that SplitListFragment gets.
     */
    val activityViewModel: Lazy<TrainingSession> =
        ViewModelLazy(TrainingSession::class, StoreOwnerSupplier(0, this), FactorySupplier(this))
    val customTabsBuilder = lazy(CustomTabsBuilderSupplier)


    lateinit var customTabsConnection: CustomTabsServiceConnection
    lateinit var customTabsClient: CustomTabsClient
    lateinit var customTabsSession: CustomTabsSession

    companion object {
        /**
         * Reads the two rate-limit headers, matching names case-insensitively; each holds two
         * comma-separated numbers. For example, limit "100,1000" and usage "20,1001" display
         * "20/100" over "1001/1000" and show the daily quota error.
         */
        @JvmStatic
        fun applyRateLimitHeaders(fragment: StravaFragment, headers: Headers) {
            val limit = headers.find { it.first.equals("x-ratelimit-limit", true) }?.second
            val usage = headers.find { it.first.equals("x-ratelimit-usage", true) }?.second

            if (limit != null && usage != null) {
                val urgEntryStr = usage.substringBefore(",")
                val urgLimitStr = limit.substringBefore(",")
                // Parts that cannot be parsed count as 0 in the comparison below.
                val urgUsage = urgEntryStr.toIntOrNull() ?: 0
                val urgLimit = urgLimitStr.toIntOrNull() ?: 0
                val fullUrgUsage = "$urgEntryStr/$urgLimitStr"

                // Without a comma, substringAfter returns the whole string, so a single-value
                // header such as "50" is used for both lines.
                val dayEntryStr = usage.substringAfter(",")
                val dayLimitStr = limit.substringAfter(",")
                val fullDayUsage = "$dayEntryStr/$dayLimitStr"

                fragment.getCachedView(ViewIds.requestCounterText)?.let {
                    it as TextView
                    it.text = String.format("%s\n%s", fullUrgUsage, fullDayUsage)
                }

                // The daily check runs first, so when both quotas are exceeded only the daily
                // message is shown.
                if ((dayEntryStr.toIntOrNull() ?: 0) > (dayLimitStr.toIntOrNull() ?: 0)) {
                    fragment.showErrorDialog(fragment.getString(R.string.day_quota_exceeded))
                } else if (urgUsage > urgLimit) {
                    fragment.showErrorDialog(fragment.getString(R.string.quarter_quota_exceeded))
                }

            }
        }

        @JvmStatic
        fun updateActivityList(fragment: StravaFragment, activities: List<TrainingActivity>) {
            ((fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter as? TrainingActivityListAdapter)?.apply {
                // Activities with zero distance are dropped before they reach the adapter.
                setItems(activities.filter { it.distance != 0f })
            }

            // A missing RecyclerView or adapter yields null, which is also not equal to 0, so the
            // placeholder is hidden in that case too; nothing here makes it visible again.
            if ((fragment.getCachedView(ViewIds.recyclerView) as RecyclerView?)?.adapter?.itemCount != 0) {
                fragment.getCachedView(ViewIds.placeholderView)?.visibility = View.GONE
            }
        }

        @JvmStatic
        fun loadActivity(fragment: StravaFragment, activity: TrainingActivity) {
            fragment.setProgressVisible(true)
            // startDate is parsed in UTC with a literal 'Z' suffix; a null parse result becomes 0,
            // and a string that does not match throws ParseException.
            val activityDate =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(activity.startDate)?.time ?: 0L
            val viewModel = fragment.currentViewModel()
            // Without a stored token, no request is made and the progress indicator turned on
            // above stays visible.
            val token = androidx.preference.PreferenceManager.getDefaultSharedPreferences(fragment.context).getString("token", null)
            if (token != null) {
                viewModel.getActivityTrack(token, activity.id, activityDate)
                    .observe(fragment.viewLifecycleOwner, ActivityTrackObserver(fragment))
            }
        }

        @JvmStatic
        fun importTrack(fragment: StravaFragment, points: List<app.gpx.TrackPoint>) {
            // An empty point list shows an error and writes nothing.
            if (points.isEmpty()) {
                fragment.showErrorDialog(fragment.getString(R.string.not_success_track))
            } else {
                fragment.setProgressVisible(true)
                // Prefixing the current epoch milliseconds keeps file names distinct unless two
                // imports fall in the same millisecond.
                val fileName = "${System.currentTimeMillis()}track.gpx"

                fragment.context?.let { context ->
                    com.quarelor.util.tracksDir(context)?.let {
                        with (File(it, fileName)) {
                            GpxCodec.writeFile(this, "Track", points)
                            // The file is complete before loadTrack sees it; the same points are
                            // then also set directly on the session.
                            fragment.activityViewModel.value.loadTrack(null, this)
                            fragment.activityViewModel.value.setTrackPoints(points)
                            fragment.setProgressVisible(false)
                            // Navigates up only after the session holds the track.
                            NavHostFragment.findNavController(fragment).navigateUp()
                        }
                    }
                }
            }
        }

    }

    /**
     * Same memo as in SplitListFragment: view id to view, null until first use, emptied in
     * onDestroyView and clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun getCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![viewId]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * LiveData calls this only while the view lifecycle is at least started; data and headers are
     * applied whatever the response code.
     */
    private val activitiesResponseObserver = Observer<ApiResponse<List<TrainingActivity>>> { response ->
        if (response.code == 404) { // unauthorized
            // The code is overwritten on the response object itself, so if the same object is
            // delivered again it does not take this branch a second time.
            response.code = -1
            setProgressVisible(false)
            (getCachedView(ViewIds.authLayout) as FrameLayout?)?.visibility = View.VISIBLE
            // Once the token is removed, loadActivities makes no request until onAuthorized stores
            // a new one.
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().remove("token").apply()
        } else {
            setProgressVisible(false)
            // For any other code, a message, if present, is shown as an error dialog.
            response.message?.let {
                showErrorDialog(it)
            }
        }
        response.data?.let { updateActivityList(this, it) }
        response.headers?.let { applyRateLimitHeaders(this, it) }
    }

    fun loadActivities() {
        // setup strava login
        (getCachedView(ViewIds.authLayout) as FrameLayout?)
            .let { if (it == null || it.visibility != View.VISIBLE) {
                // Reached only while the auth layout is missing or not visible.
                getCachedView(ViewIds.rightButton)?.visibility = View.VISIBLE
                (getCachedView(ViewIds.rightButton) as ImageView?)?.setImageResource(R.drawable.ic_login_24px)
            }}
            // The listener is set whatever the button's visibility; confirming logout removes the
            // token, shows the auth layout and hides this button.
            getCachedView(ViewIds.rightButton)?.setOnClickListener {
                context?.let { ctx ->
                    with(AlertDialog.Builder(ctx)) {
                        setTitle(R.string.strava_logout)
                        setPositiveButton(R.string.logout, DialogInterface.OnClickListener{
                                _, _ ->
                            val pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                                pref.edit().remove("token").apply()
                            (getCachedView(ViewIds.authLayout) as FrameLayout?)?.visibility = View.VISIBLE
                            (getCachedView(ViewIds.rightButton) as ImageView?)?.visibility = View.GONE
                        })
                        setNegativeButton(R.string.cancel, null)
                        show()
                    }
            }
        }

        // Progress is switched on before the token check, so with no token it stays on.
        setProgressVisible(true)
        val viewModel = stravaViewModel.value
        val token = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("token", null)
        // The observation is tied to viewLifecycleOwner and ends when the view is destroyed.
        token?.apply { viewModel.getActivities(this).observe(viewLifecycleOwner, activitiesResponseObserver) }


    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if an object is registered twice, so the check keeps repeated onStart
        // calls to a single registration.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Unregisters only when registered, which mirrors the check in onStart.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache?.clear()
    }

    @org.greenrobot.eventbus.Subscribe
    fun onAuthorized(event: StravaAuthEvent) {
        // Only the token query parameter of the event intent's data URI is used; if the intent,
        // the URI or the parameter is null, the event is ignored.
        val data = event.intent?.data?.getQueryParameter("token")
        data?.let { token ->
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("token", token).apply()
            (getCachedView(ViewIds.authLayout) as FrameLayout?)?.visibility = View.GONE
            loadActivities()
        }
    }

    /**
     * Returns the fragment-scoped TrainingViewModel, which loadActivity uses to request tracks.
     */
    fun currentViewModel(): TrainingViewModel = stravaViewModel.value
}
