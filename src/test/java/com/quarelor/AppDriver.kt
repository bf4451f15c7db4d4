package com.quarelor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import app.sync.training.TrainingSession
import com.quarelor.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Drives the app under Robolectric as a user would: launch, wait, read the current screen, answer a picker. */
class AppDriver(storageTutorialSeen: Boolean = true) {

    val controller: ActivityController<MainActivity>
    val activity: MainActivity

    init {
        // lifecycle keeps the first AndroidViewModelFactory, with the Application of the test that made it, in a static:
        // without this the session of a later test would get that old Application (and Realm its old store)
        org.robolectric.util.ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        if (storageTutorialSeen) {
            PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("KEY_STORAGE_TUTORIAL", true).commit()
        }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        idle()
    }

    /**
     * Scoped to the activity, so this is the same instance the fragments get from
     * activityViewModels.
     */
    val session: TrainingSession get() = ViewModelProvider(activity)[TrainingSession::class.java]

    /** The fragment the navigation host shows now. */
    val screen: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment)
            .childFragmentManager.fragments.first()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (work on other threads posts back to it), or fails after [seconds]. */
    fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            idle()
            if (done()) return
            // done is checked before the deadline, so a condition that holds is never reported as
            // a timeout. A timeout throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep gives background threads time to finish and post back between looper runs.
            Thread.sleep(20)
        }
    }

    /** Answers the activity the app started last for a result (a picker) with [file], as the picker would. */
    fun pick(file: File?) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val data = file?.let { Intent().setData(Uri.fromFile(it)) }
        // A null file answers as a cancelled picker with no data.
        shadowOf(activity).receiveResult(started.intent, if (file == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        idle()
    }

    /** Draws the window as the screen would (a map view loads its tiles when drawn). */
    fun draw() = activity.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    /** The dialog on screen now, or null. */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Imports a track as the user does: main screen's track row → "choose a file" → the picker answered with [gpx]
     * written to a file named [name]; returns once the app has read it (its progress layer is gone). */
    fun importTrack(gpx: String, name: String = "run.gpx") = importFile(File(activity.cacheDir, name).apply { writeText(gpx) })

    /** The same with a file made by the test (a FIT file, or the same file picked again). */
    fun importFile(file: File) {
        screen.requireView().findViewById<View>(R.id.trackButton).performClick()
        idle()
        val list = (dialog as AlertDialog).listView
        // The item is found by its text, not its position, and first throws when it is missing.
        val item = (0 until list.adapter.count).first { list.adapter.getItem(it) == activity.getString(R.string.choose_file) }
        list.performItemClick(null, item, item.toLong())
        idle()
        pick(file)
        // The file is read on another thread, so return waits for the progress layer to go.
        waitFor { activity.findViewById<View>(R.id.progressLayout).visibility == View.GONE }
    }
}
