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

import t.t.d

import z.b.a.c

class MainActivity : AppCompatActivity() {

    private val viewModel: TrainingSession by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        OpenCVLoader.initDebug()

        if (viewModel.token == null && d.a(this).getBoolean("KEY_STORAGE_TUTORIAL", false).not()) {
            // the last argument flags the arguments left at their defaults
            j.e.a.b.e.q.d.I0(
                this,
                R.string.storage_warning,
                { isChecked: Boolean ->
                    d.a(this)
                        .edit()
                        .putBoolean("KEY_STORAGE_TUTORIAL", isChecked)
                        .apply()
                },
                true,
                null,
                null,
                true,
                null,
                IntIgnoreCallback,
                176
            )
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        c.b().g(StravaAuthEvent(intent))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val isGranted = if (grantResults.isEmpty()) {
            false
        } else {
            permissions.indices.all { grantResults[it] == PackageManager.PERMISSION_GRANTED }
        }

        c.b().g(PermissionEvent(requestCode, isGranted))
    }
}
