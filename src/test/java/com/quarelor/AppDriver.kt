package com.quarelor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceManager
import app.sync.training.TrainingSession
import com.quarelor.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** Drives the app under Robolectric as a user would: launch, wait, read the current screen, answer a picker. */
class AppDriver(storageTutorialSeen: Boolean = true) {

    val controller: ActivityController<MainActivity>
    val activity: MainActivity

    init {
        if (storageTutorialSeen) {
            PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putBoolean("KEY_STORAGE_TUTORIAL", true).commit()
        }
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        activity = controller.get()
        idle()
    }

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
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Answers the activity the app started last for a result (a picker) with [file], as the picker would. */
    fun pick(file: File?) {
        val started = shadowOf(activity).nextStartedActivityForResult
        val data = file?.let { Intent().setData(Uri.fromFile(it)) }
        shadowOf(activity).receiveResult(started.intent, if (file == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        idle()
    }
}
