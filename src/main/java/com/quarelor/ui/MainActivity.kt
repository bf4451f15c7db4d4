/*
 * Hosts the app's single layout and forwards system callbacks to EventBus: a new intent is posted
 * as a StravaAuthEvent and a permission result as a PermissionEvent, so subscribers elsewhere can
 * react to them. On creation it loads OpenCV. If the session has no token and the storage warning
 * has not been dismissed, it shows that warning.
 */
package com.quarelor.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

import app.sync.training.TrainingSession

import com.quarelor.R
import com.quarelor.data.PermissionEvent
import com.quarelor.data.StravaAuthEvent

import org.opencv.android.OpenCVLoader

import androidx.preference.PreferenceManager

import org.greenrobot.eventbus.EventBus

class MainActivity : AppCompatActivity() {

    private val viewModel: TrainingSession by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        OpenCVLoader.initDebug()

        if (viewModel.token == null && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KEY_STORAGE_TUTORIAL", false).not()) {
            com.quarelor.util.showDialog(
                this,
                R.string.storage_warning,
                { isChecked: Boolean ->
                    PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("KEY_STORAGE_TUTORIAL", isChecked)
                        .apply()
                },
                true,
                null,
                null,
                true,
                null,
                IntIgnoreCallback
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        EventBus.getDefault().post(StravaAuthEvent(intent))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // An empty result, as when the request is interrupted, counts as denied; otherwise every
        // requested permission must be granted.
        val isGranted = if (grantResults.isEmpty()) {
            false
        } else {
            permissions.indices.all { grantResults[it] == PackageManager.PERMISSION_GRANTED }
        }

        // The request code lets each subscriber match the result to its own request.
        EventBus.getDefault().post(PermissionEvent(requestCode, isGranted))
    }
}
