/*
 * Drives MainActivity from its launcher intent through setup, drains the main looper, then gathers
 * the visible text of the window and of any dialog. It prints that text and renders the same view
 * tree into a PNG under target.
 */
package com.quarelor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quarelor.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The start command: launches MainActivity under Robolectric as Android launches it, prints the texts the first
 * screen shows and writes a screenshot to target/start.png. Run: mvn test -Dtest=StartApp */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs the tasks that setup left queued on the main looper, so the views read below
        // reflect that work.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("Screen: " + texts(root).joinToString(" | "))
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { println("Dialog: " + texts(it).joinToString(" | ")) }
        // createBitmap throws on a zero width or height, which a view that is not yet laid out
        // has; coercing each side to 1 gives a 1×1 image instead.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start.png")
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE drops its whole subtree, and a
     * TextView (buttons included) gives its text unless blank. For example, a visible "OK" button
     * beside a gone label gives ["OK"].
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
